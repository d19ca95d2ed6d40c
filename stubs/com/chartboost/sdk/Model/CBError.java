package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error codes, holding those that the Chartboost stand-in reports.
 */
public class CBError {
	public enum CBImpressionError { INTERNET_UNAVAILABLE, NO_AD_FOUND }

	public enum CBClickError { URI_INVALID }
}
