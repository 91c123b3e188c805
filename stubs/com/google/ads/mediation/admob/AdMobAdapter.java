/*
 * Stand-in for Google Mobile Ads, which no registry serves: a plain ad stand-in in which no ad
 * ever loads. Only the members that this app calls.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
