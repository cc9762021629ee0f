/*
 * Serializable holder for a single channelName string.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 渠道选择Bean
 */
public class ChannelModel implements Serializable {

    public String channelName;
}
