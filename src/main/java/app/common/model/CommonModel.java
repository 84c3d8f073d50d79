package app.common.model;

/**
 * Shared model of the order adapters; it holds no data of its own.
 */
public class CommonModel {

}
