/*
 * Serializable holder of a public, mutable list of string ids that starts empty.
 */
package com.iflytek.common.util.cache;

import java.io.Serializable;
import java.util.ArrayList;

public class PraiseWork implements Serializable {

    private static final long serialVersionUID = 2160829648429384162L;


    public ArrayList<String> mPraiseWorkIds = new ArrayList<>();

}
