// Stand-in for RongIM's chat Message (io.rong.imlib.model): none is ever received here.
package io.rong.imlib.model;

public class Message {
}
