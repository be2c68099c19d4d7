package com.android.vending.billing;

/** Stand-in for an in-app billing purchase: none is ever made here. */
public class Purchase {
}
