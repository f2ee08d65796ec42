package com.welrolia.bean;

/**
 * 存储空间不足消息
 */
public class NoEnoughStorageMsg {
}
