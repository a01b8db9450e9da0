/*
 * Pairs a model class with the factory for its holders; the list adapter matches items by exact
 * class.
 */
package com.iflytek.uvoice.common;

public class ItemTypeBinding<Model> {
	public final Class<Model> modelClass;
	public final ItemViewHolderFactory<Model> creator;

	public ItemTypeBinding(Class<Model> model, ItemViewHolderFactory<Model> creator) {
		this.modelClass = model;
		this.creator = creator;
	}
}
