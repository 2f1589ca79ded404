/*
 * Parses a product response whose data object holds two product arrays, hasStarted and notStarted.
 * They fill ProductResult.startProductList and noStartProductList. parseResult hands off to
 * readProductListType, which calls readProductList for each array. That method maps every product
 * object field by field and reads nested prices through readMoney. If price, state, sort or
 * discount has an unexpected JSON type, the value is skipped rather than failing the parse.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jd.pet.database.model.Product;
import com.jd.pet.result.ProductResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductParser extends ResultParser<ProductResult> {

	public ProductParser(Context context) {
		super(context);
	}

	private List<Product> readProductList(JsonReader reader) throws IOException {
		// A null reader returns null, not an empty list.
		if(reader == null)
			return null;
		List<Product> productList = new ArrayList<Product>();
		// A new Product is created for each array element and reused only while that element's
		// keys are read.
		Product product = null;
		reader.beginArray();
		while (reader.hasNext()) {
			product = new Product();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if("skuid".equalsIgnoreCase(name)){
					 product.setSkuid(reader.nextLong());
				}else if("thumbnails".equalsIgnoreCase(name)){
					 product.setThumbnails(reader.nextString());
				}else if("productName".equalsIgnoreCase(name)){
					 product.setProductName(reader.nextString());
				}else if("firstCatName".equalsIgnoreCase(name)){
					 product.setFirstCatName(reader.nextString());
				}else if("secondCatName".equalsIgnoreCase(name)){
					 product.setSecondCatName(reader.nextString());
				}else if("thirdCatName".equalsIgnoreCase(name)){
					 product.setThirdCatName(reader.nextString());
				}else if("marketPrice".equalsIgnoreCase(name)){
					// A price must be an object such as {"amount": 12.5}. Anything else, null
					// included, is skipped and the price stays unset.
					if(reader.peek() == JsonToken.BEGIN_OBJECT){
						readMoney(reader, product, "marketPrice");
					}else{
						reader.skipValue();
					}
				}else if("jdPrice".equalsIgnoreCase(name)){
					if(reader.peek() == JsonToken.BEGIN_OBJECT){
						readMoney(reader, product, "jdPrice");
					}else{
						reader.skipValue();
					}
				}else if("state".equalsIgnoreCase(name)){
					// state and sort are taken only when they are JSON numbers. Otherwise they are
					// skipped and keep their defaults.
					if(reader.peek() == JsonToken.NUMBER){
						 product.setState(reader.nextInt());
					}else{
						reader.skipValue();
					}
				}else if("sort".equalsIgnoreCase(name)){
					if(reader.peek() == JsonToken.NUMBER){
						 product.setSort(reader.nextInt());
					}else{
						reader.skipValue();
					}
				}else if("promotionsStartTime".equalsIgnoreCase(name)){
					 // The promotion times are stored as the raw strings, with no date parsing.
					 product.setPromotionsStartTime(reader.nextString());
				}else if("promotionsEndTime".equalsIgnoreCase(name)){
					 product.setPromotionsEndTime(reader.nextString());
				}else if("discount".equalsIgnoreCase(name)){
					if(reader.peek() == JsonToken.NUMBER){
						 // discount is read as a double, so both 8 and 8.5 are accepted.
						 product.setDiscount(reader.nextDouble());
					}else{
						reader.skipValue();
					}
				}else{
					// Unknown keys are skipped whole so the reader stays on the next product key.
					reader.skipValue();
				}
		}
		reader.endObject();
		// The product joins the list only after its object has been fully read.
		productList.add(product);
		}
		reader.endArray();
		return productList;
	}
	
	/**
	 * label picks the setter and is compared ignoring case. Only the amount key is kept, stored as
	 * text via String.valueOf: 12.5 becomes "12.5" and 30 becomes "30.0". An amount that is not a
	 * number is skipped and the price stays unset.
	 */
	private void readMoney(JsonReader reader, Product product, String label) throws IOException{
		reader.beginObject();
		while(reader.hasNext()){
			String key = reader.nextName();
			if("amount".equalsIgnoreCase(key)){
				if(label.equalsIgnoreCase("jdPrice")){
					if(reader.peek() == JsonToken.NUMBER){
						product.setJdPrice(String.valueOf(reader.nextDouble()));
					}else{
						reader.skipValue();
					}
				}else if(label.equalsIgnoreCase("marketPrice")){
					if(reader.peek() == JsonToken.NUMBER){
						product.setMarketPrice(String.valueOf(reader.nextDouble()));
					}else{
						reader.skipValue();
					}
				}
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
	}

	private ProductResult readProductListType(JsonReader reader, ProductResult model) throws IOException {
		// A null reader returns the model unchanged.
		if(reader == null){
			return model;
		}
		reader.beginObject();
		while (reader.hasNext()) {
		    String typeName = reader.nextName();
			if ("hasStarted".equalsIgnoreCase(typeName)) {
				// A list is assigned only when the value is an array. For example,
				// {"hasStarted":[{...}],"notStarted":null} sets startProductList to one product
				// and leaves noStartProductList as makeResult created it.
				if(reader.peek() == JsonToken.BEGIN_ARRAY){
					model.startProductList = readProductList(reader);
				}else{
					reader.skipValue();
				}
			}else if("notStarted".equalsIgnoreCase(typeName)){
				if(reader.peek() == JsonToken.BEGIN_ARRAY){
					model.noStartProductList = readProductList(reader);
				}else{
					reader.skipValue();
				}
			}else{
				reader.skipValue();
			}
		}
		reader.endObject();
		return model;
	}

	@Override
	protected void parseResult(JsonReader reader, ProductResult model)
			throws IOException {
		// The return value is ignored because the model is filled in place.
		readProductListType(reader, model);
	}

	@Override
	protected ProductResult makeResult() {
		// A new ProductResult is created for each parse, before the envelope is read.
		return new ProductResult();
	}
}
