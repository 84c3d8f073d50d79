/*
 * Declares a class with no fields, methods or behaviour.
 */
package app.storage.model;

public class StorageModel
{
}
