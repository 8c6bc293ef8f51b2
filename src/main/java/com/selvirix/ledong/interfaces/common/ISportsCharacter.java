/*
 * Fetches the character labels for one sports id through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.common;

import com.selvirix.ledong.api.BaseCallback;

public interface ISportsCharacter{
    void getCharacterLabel(String sports_id, BaseCallback callback);
}
