/*
 * Serializable holder for the list of tags shown in the real scene section.
 */
package com.iflytek.uvoice.res.scene.real;

import com.iflytek.uvoice.http.result.Tag;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateSceneRealModel implements Serializable {
    public ArrayList<Tag> tags;
}
