package jp.melviria.tracking.android.entity;

import java.io.Serializable;

/**
 * One order line; the constructor without arguments leaves every field unset, the name null.
 */
public class AdStoreOrderLine implements Serializable {

	private static final long serialVersionUID = 1L;

	// *************************************************************************************************
	// private
	// *************************************************************************************************
	private String itemCode;
	private String itemName;
	private double unitPrice;
	private int quantity;
	private double subtotal;

	// *************************************************************************************************
	// public
	// *************************************************************************************************
	/**
	 * コンストラクタ
	 */
	public AdStoreOrderLine(){}
	
	/**
	 * コンストラクタ
	 */
	public AdStoreOrderLine(String itemCode, String itemName, double unitPrice, int quantity, double subtotal){
		
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		// The subtotal is stored as given and not checked against unit price times quantity.
		this.subtotal = subtotal;
	}

	/**
	 * @return the itemCode
	 */
	public final String getItemCode() {
		return itemCode;
	}

	/**
	 * @param value the itemCode to set
	 */
	public final void setItemCode(String value) {
		this.itemCode = value;
	}

	/**
	 * @return the itemName
	 */
	public final String getItemName() {
		return itemName;
	}

	/**
	 * @param value the itemName to set
	 */
	public final void setItemName(String value) {
		this.itemName = value;
	}

	/**
	 * @return the unitPrice
	 */
	public final double getUnitPrice() {
		return unitPrice;
	}

	/**
	 * @param value the unitPrice to set
	 */
	public final void setUnitPrice(double value) {
		this.unitPrice = value;
	}

	/**
	 * @return the quantity
	 */
	public final int getQuantity() {
		return quantity;
	}

	/**
	 * @param value the quantity to set
	 */
	public final void setQuantity(int value) {
		this.quantity = value;
	}

	/**
	 * @return the subtotal
	 */
	public final double getSubtotal() {
		return subtotal;
	}

	/**
	 * @param value the subtotal to set
	 */
	public final void setSubtotal(double value) {
		this.subtotal = value;
	}

	// *************************************************************************************************
	// Override
	// *************************************************************************************************
	@Override
	public final String toString() {
		return "AdstoreOrderLine [itemCode=" + itemCode + ", itemName=" + itemName + ", quantity=" + quantity + ", subtotal=" + subtotal
				+ ", unitPrice=" + unitPrice + "]";
	}
	
}
