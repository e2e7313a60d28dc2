package com.dalrivo.modle;

/**
 * 关注或被关注的一个用户，字段与狂人榜的一个用户相同.
 */
public class OverLook extends HotPeople {
}
