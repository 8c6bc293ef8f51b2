package com.selvirix.ledong.entity.resp;

/**
 * Reply of the login and of the user info calls; body is the UserInfoBody of EntityUserInfoBody.
 */
public class EntityLoginBody extends EntityUserInfoBody {
}
