package com.baidu.bridge.client.event;

import java.util.List;

/**
 * 留言相关的事件 (经EventBus发给MessageFragment)
 */
public class MsgEvent {

	/** 留言列表结果; eventStatus: 1000 列表, 1001 单条留言已改 (entity.ItemList), 1002 列表为空, 1003 加载更多 */
	public static class ItemListEvent extends BaseEvent {
		private List items;
		private boolean success;
		private boolean netError;
		private boolean local;
		private boolean more;
		private int status;
		private String statusInfo;

		/**
		 * With this constructor items stays null. Every flag defaults to false and status to 0
		 * until set.
		 */
		public ItemListEvent() {
		}

		public ItemListEvent(List items) {
			// The list is kept as passed, so later changes to it show through the event.
			this.items = items;
		}

		public List getItems() {
			return items;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isNetError() {
			return netError;
		}

		public void setNetError(boolean netError) {
			this.netError = netError;
		}

		public boolean isLocal() {
			return local;
		}

		public void setLocal(boolean local) {
			this.local = local;
		}

		public boolean isMore() {
			return more;
		}

		public void setMore(boolean more) {
			this.more = more;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setStatusInfo(String statusInfo) {
			this.statusInfo = statusInfo;
		}
	}
}
