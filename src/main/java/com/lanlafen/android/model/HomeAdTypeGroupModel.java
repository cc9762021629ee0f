/*
 * Wraps a list of AdTypeGroupModel in the field paramMap; unlike its neighbors it is not
 * Serializable.
 */
package com.lanlafen.android.model;

import java.util.List;

/**
 * 首页广告分类组
 */
public class HomeAdTypeGroupModel {

    public List<AdTypeGroupModel>  paramMap;
}
