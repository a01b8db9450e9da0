/*
 * Serializable holder for the user draft list shown in the draft scene section.
 */
package com.iflytek.uvoice.res.scene.draft;

import com.iflytek.domain.bean.UserDrafts;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateSceneDraftModel implements Serializable {
    public ArrayList<UserDrafts> userDraftsList;
}
