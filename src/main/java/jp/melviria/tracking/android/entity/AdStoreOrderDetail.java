package jp.melviria.tracking.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the order lines of one order; it serializes together with its AdStoreOrderLine entries.
 */
public class AdStoreOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	// *************************************************************************************************
	// private
	// *************************************************************************************************
	private List<AdStoreOrderLine> detailList = null;
	
	// *************************************************************************************************
	// public
	// *************************************************************************************************
	/**
	 * コンストラクタ
	 */
	public AdStoreOrderDetail() {
		// Starts with an empty list, so getParameterValeu returns "" and getTotalPrice returns 0
		// until a line is added.
		detailList = new ArrayList<AdStoreOrderLine>();
	}

	/**
	 * 注文明細の追加
	 * @param itemCode
	 * @param itemName
	 * @param unitPrice
	 * @param quantity
	 * @param subtotal
	 */
	public final void add(String itemCode, String itemName, double unitPrice, int quantity, double subtotal) {
		AdStoreOrderLine orderLine = new AdStoreOrderLine(itemCode, itemName, unitPrice, quantity, subtotal);
		this.detailList.add(orderLine);
	}
	
	/**
	 * 注文明細の追加
	 * @param itemCode
	 * @param itemName
	 * @param unitPrice
	 * @param quantity
	 */
	public final void add(String itemCode, String itemName, double unitPrice, int quantity) {
		// The subtotal is quantity times unit price, e.g. 3 × 120.0 = 360.0.
		add(itemCode, itemName, unitPrice, quantity, quantity * unitPrice);
	}

	/**
	 * 注文明細の追加(AdstoreOrderLine型のまま追加)
	 * @param orderLine
	 */
	public final void add(AdStoreOrderLine orderLine) {
		// The line is stored as given, so later changes to it show in this detail.
		this.detailList.add(orderLine);
	}

	/**
	 * 注文明細のパラメータを取得する
	 * @return
	 */
	public final String getParameterValeu() {
		
		// Lines are joined with no separator, e.g. "{A1,Pen,120.0,3,360.0}{B2,Ink,50.0,1,50.0}".
		StringBuilder parameterValue = new StringBuilder();
		
		for (AdStoreOrderLine orderLine : this.detailList) {
			
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append(orderLine.getItemCode());
			builder.append(",");
			// Commas are removed from the name because the braces hold comma-separated fields; an
			// item code with a comma is not cleaned and would shift the fields. A null name is
			// written as "null", like a null item code.
			if(orderLine.getItemName() != null && orderLine.getItemName().contains(",")) {
				builder.append(orderLine.getItemName().replaceAll(",", ""));
			} else {
				builder.append(orderLine.getItemName());
			}
			builder.append(",");
			// Doubles print with a decimal point, e.g. 120 becomes "120.0".
			builder.append(String.valueOf(orderLine.getUnitPrice()));
			builder.append(",");
			builder.append(String.valueOf(orderLine.getQuantity()));
			builder.append(",");
			builder.append(String.valueOf(orderLine.getSubtotal()));
			builder.append("}");
			
			parameterValue.append(builder.toString());
		}
		
		return parameterValue.toString();
	}

	/**
	 * 全明細を取得する
	 */
	public final List<AdStoreOrderLine> getAll() {
		// Returns the live list, so changes by the caller change this detail.
		return detailList;
	}
	
	/**
	 * 任意の明細を取得する
	 */
	public final AdStoreOrderLine get(int index) {
		return detailList.get(index);
	}

	/**
	 * 明細数を取得する
	 */
	public final int size() {
		return detailList.size();
	}

	/**
	 * 小計の合算を取得する
	 */
	public final double getTotalPrice() {

		double totalPrice = 0;
		
		for (AdStoreOrderLine orderLine : this.detailList) {
			// Adds the stored subtotals and does not recompute quantity times price.
			totalPrice += orderLine.getSubtotal();
		}
		
		return totalPrice;
	}

	// *************************************************************************************************
	// Override
	// *************************************************************************************************
	@Override
	public final String toString() {
		return "AdstoreOrderDetail [orderLineList=" + detailList + "]";
	}

}
