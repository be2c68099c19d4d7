package com.android.vending.billing;

/** Stand-in for in-app billing's inventory of purchases: nothing is ever bought here. */
public class Inventory {
}
