/*
 * Stand-in for the licensing library's license code helper, written from the calls in SfntApi,
 * which only creates it.
 */
package com.sfnt.rms;

/**
 * License code helper; SfntApi only creates an instance, so no members are used.
 */
public class LSDCODEAPIHelper
{
}
