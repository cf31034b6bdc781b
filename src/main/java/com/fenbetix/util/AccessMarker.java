package com.fenbetix.util;

/**
 * Token that selects the package constructor of the LinkedEntryMap iterators.
 */
class AccessMarker
{
}
