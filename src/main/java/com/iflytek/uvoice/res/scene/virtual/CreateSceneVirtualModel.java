/*
 * Serializable holder that wraps a list of Scene objects in one object.
 */
package com.iflytek.uvoice.res.scene.virtual;

import com.iflytek.domain.bean.Scene;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateSceneVirtualModel implements Serializable {

    public ArrayList<Scene> scenes;
}
