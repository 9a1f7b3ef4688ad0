/*
 * An empty class with no fields or methods.
 */
package com.ralsavia.reader.model.renderer.adapter;

public class RendererAdapter {
}
