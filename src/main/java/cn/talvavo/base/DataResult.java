package cn.talvavo.base;

/**
 * Status and message of an answer; the base of every dataclass.
 */
public class DataResult {
	public static final int RESULT_OK = 1;
	public static final int RESULT_FAIL = 0;

	private static Page page = new Page();

	// Neither RESULT_OK nor RESULT_FAIL until a status is set: the parsers that read no "success"
	// (ProgramList, ProgramDetail.getDetailFromJson) leave it so, and their callers test != RESULT_FAIL.
	private int status = -1;
	private String message;

	/**
	 * 分页信息: one object for every list, filled by the latest list parsed.
	 */
	public static Page getPage() {
		return page;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static class Page {
		private int total_page;	// 总页数 (PageCount)
		private int topic;		// 总记录数 (RecordCount)

		public int getTotal_page() {
			return total_page;
		}

		public void setTotal_page(int total_page) {
			this.total_page = total_page;
		}

		public void setTopic(int topic) {
			this.topic = topic;
		}
	}
}
