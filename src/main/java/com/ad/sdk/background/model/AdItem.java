/*
 * Empty base type that lets ConfigPolicy and AdParams share one item list.
 */
package com.ad.sdk.background.model;

public class AdItem {
}
