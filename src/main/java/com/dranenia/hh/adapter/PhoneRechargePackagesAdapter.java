/*
 * Declares an adapter type that has no fields, methods or behaviour.
 */
package com.dranenia.hh.adapter;

public class PhoneRechargePackagesAdapter
{
}
