package com.dalrivo.modle;

/**
 * 度友：搜过同一内容的用户，字段与实时榜的一条搜索相同.
 */
public class Friends extends ByTime {
}
