package com.belbefen.mobile.citydropv2;

/**
 * A class used to trigger data binding compilation in your application.
 *
 */
public class DataBindingTriggerClass { }
