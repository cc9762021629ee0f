package com.lanlafen.android.model;

/**
 * 发布引流红包的返回(callers read only result/value of the envelope)
 */
public class RedRuleModel {
}
