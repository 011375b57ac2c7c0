package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 住户的车辆（列表显示用）
 */
public class HouseCarView extends HouseCar {
}
