package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 住户的车辆（编辑车辆时传入）
 */
public class HouseCar {
}
