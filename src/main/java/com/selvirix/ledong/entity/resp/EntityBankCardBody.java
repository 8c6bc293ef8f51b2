/*
 * Adds a body of bank card details, all plain strings, to EntityBase.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

public class EntityBankCardBody extends EntityBase {
	public BankCardBody body;

	/**
	 * Non-static inner class, so each instance needs an enclosing EntityBankCardBody.
	 */
	public class BankCardBody {
		public String card;
		public String name;
		public String bankname;
		public String bankprovince;
		public String bankcity;
		public String banklocation;
	}

}
