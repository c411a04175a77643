package com.velmeria.esales.order;

/**
 * One line of an order: the product's key, how many, and the price of one.
 */
public record LineSpec(String product, int quantity, double price) {
}
