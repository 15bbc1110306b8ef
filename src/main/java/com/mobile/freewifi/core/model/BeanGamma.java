package com.mobile.freewifi.core.model;

/**
 * Model类
 */
public class BeanGamma extends JsonBean  {

}
