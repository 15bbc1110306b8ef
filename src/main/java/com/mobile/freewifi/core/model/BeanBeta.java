package com.mobile.freewifi.core.model;

/**
 * Model类
 */
public class BeanBeta extends JsonBean {

}
