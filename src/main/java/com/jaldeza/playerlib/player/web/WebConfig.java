/*
 * Holds web view options that Gson reads from page JSON; both default to true, and
 * WebConfigSupportKey lists the key names reported to pages.
 */
package com.jaldeza.playerlib.player.web;

/**
 * webView相关配置
 */
public class WebConfig {
  /**
   * webView设置
   */
  public static String[] WebConfigSupportKey = new String[]{
      "hardwareAccelerated", // webView硬件加速，true/false， 默认true
      "handleBackLastPage",// true/false, 处理返回上一页事件
  };


  public boolean hardwareAccelerated = true;
  public boolean handleBackLastPage = true;

}
