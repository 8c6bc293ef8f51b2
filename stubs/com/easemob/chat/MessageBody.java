// Stand-in for the Easemob SDK's MessageBody: the content of a stand-in chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
