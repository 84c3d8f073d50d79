/*
 * Shared static byte sequences; final fixes only the references, so any caller can still change
 * the array contents.
 */
package com.elveren.advance_product_catalog.Core.Util;

public class PrinterCommands
{
    public static byte[] lineFeed = { 0x0A };

    public static final byte[] alignLeft = {0x1b, 'a', 0x00};
    public static final byte[] alignRight = {0x1b, 'a', 0x02};
    public static final byte[] alignCenter = {0x1b, 'a', 0x01};
}
