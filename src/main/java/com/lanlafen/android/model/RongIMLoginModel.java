/*
 * Serializable holder for an id string and a token string, with no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 融云登录返回model
 */
public class RongIMLoginModel implements Serializable {
    public String id;
    public String token;
}
