// Stand-in for the Baidu Map SDK's Overlay: something put on the stand-in map (kept, not drawn).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
