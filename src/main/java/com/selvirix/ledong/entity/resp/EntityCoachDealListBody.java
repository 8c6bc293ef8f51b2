/*
 * Wraps a paged list of coach deals, where the body carries the deal list together with num, page,
 * sum and pic_fix, all held as strings. Both the body and the fields inside it are public and also
 * have accessors, so direct access and the getters reach the same values.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

import java.util.List;

public class EntityCoachDealListBody extends EntityBase {

	/**
	 * Non-static inner class, so creating one needs an enclosing instance, as in outer.new
	 * EntityJsonCoachDealList().
	 */
	public class EntityJsonCoachDealList {
		public String num;

		public List<EntityCoachDeal> getDeal_list() {
			return deal_list;
		}

		public String getPic_fix() {
			return pic_fix;
		}

		public void setPic_fix(String pic_fix) {
			this.pic_fix = pic_fix;
		}

		/**
		 * Public like the other fields, so getDeal_list and setDeal_list are not the only way to
		 * read or replace the list.
		 */
		public List<EntityCoachDeal> deal_list;
		
		public String page;
		
		public String pic_fix;
		
		public String sum;
		

		public String getNum() {
			return this.num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setDeal_list(List<EntityCoachDeal> deal_list) {
			this.deal_list = deal_list;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getSum() {
			return sum;
		}

		public void setSum(String sum) {
			this.sum = sum;
		}

	}
	
	
	public EntityJsonCoachDealList body;

	public EntityJsonCoachDealList getBody() {
		return this.body;
	}

	public void setBody(EntityJsonCoachDealList body) {
		this.body = body;
	}
}
