/*
 * Read-only view of a task joined with its process instance. The task fields come from the engine
 * task. The definition key, definition name and business key come from the instance, and title,
 * desc, remark, ref1 and ref2 come from the instance variables named in MyActivitiUtils.
 * taskConvert fills it for open tasks, including the task's outgoing flow names, and the tests
 * read the same type back from the history service for finished tasks. Values are fixed at
 * construction, and there are no setters.
 */
package qgg.activiti.vo;

import java.util.Date;
import java.util.List;

/**
 * 任务信息: 待办任务及已完成任务, 附流程实例的业务信息
 */
public class TaskVO {

	/** 任务ID */
	private String id;
	/** 到期时间 */
	private Date dueDate;
	/** 办理人 */
	private String assignee;
	/** 创建时间 */
	private Date createTime;
	/** 委托状态 */
	private String delegationState;
	/** 是否挂起 */
	private Boolean suspended;
	/** 执行ID */
	private String executionId;
	/** 表单KEY */
	private String formKey;
	/** 任务名称 */
	private String name;
	/** 任务所有人 */
	private String owner;
	/** 流程实例ID */
	private String processInstanceId;
	/** 流程定义ID */
	private String processDefinitionId;
	/** 流程定义KEY */
	private String processDefinitionKey;
	/** 业务KEY */
	private String businessKey;
	/** 任务流出线路名称 */
	private List<String> outgoings;
	/** 流程定义名称 */
	private String processDefinitionName;
	/** 业务标题 */
	private String title;
	/** 业务描述 */
	private String desc;
	/** 业务备注 */
	private String remark;
	/** 业务参考1 */
	private String ref1;
	/** 业务参考2 */
	private String ref2;

	/**
	 * There are twenty-one positional parameters with many neighbouring Strings, so callers must
	 * match this order exactly, as taskConvert does.
	 */
	public TaskVO(String id, Date dueDate, String assignee, Date createTime, String delegationState,
			Boolean suspended, String executionId, String formKey, String name, String owner,
			String processInstanceId, String processDefinitionId, String processDefinitionKey,
			String businessKey, List<String> outgoings, String processDefinitionName, String title,
			String desc, String remark, String ref1, String ref2) {
		this.id = id;
		this.dueDate = dueDate;
		this.assignee = assignee;
		this.createTime = createTime;
		this.delegationState = delegationState;
		// Boxed, so the value may be null. taskConvert passes the task's own flag.
		this.suspended = suspended;
		this.executionId = executionId;
		this.formKey = formKey;
		this.name = name;
		this.owner = owner;
		this.processInstanceId = processInstanceId;
		this.processDefinitionId = processDefinitionId;
		this.processDefinitionKey = processDefinitionKey;
		this.businessKey = businessKey;
		// The list is kept as passed, not copied, so getOutgoings returns the caller's own list.
		this.outgoings = outgoings;
		this.processDefinitionName = processDefinitionName;
		this.title = title;
		this.desc = desc;
		this.remark = remark;
		this.ref1 = ref1;
		this.ref2 = ref2;
	}

	public String getId() {
		return id;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public String getAssignee() {
		return assignee;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDelegationState() {
		return delegationState;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public String getExecutionId() {
		return executionId;
	}

	public String getFormKey() {
		return formKey;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public List<String> getOutgoings() {
		return outgoings;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getRemark() {
		return remark;
	}

	public String getRef1() {
		return ref1;
	}

	public String getRef2() {
		return ref2;
	}
}
