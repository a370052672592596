/*
 * Stand-in for the licensing library's challenge struct, written from the calls in SfntApi,
 * which only ever passes null for it.
 */
package com.sfnt.rms.structs;

/**
 * Optional challenge passed with a license; no members are used.
 */
public class Challenge
{
}
