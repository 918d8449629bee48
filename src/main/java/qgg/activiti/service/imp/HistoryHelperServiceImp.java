/*
 * Reads historic task data from the Activiti history tables and turns it into view objects.
 * Assignee history builds TaskVO entries from finished tasks, looking up each task's process
 * instance and five business variables (title, remark, description and two reference fields)
 * through the variable helper. The per-instance and per-business-key queries share taskConvert,
 * which joins each task's comments into one string and takes the definition key and business key
 * from a single historic process instance. Each public method runs in a required transaction.
 */
package qgg.activiti.service.imp;

import gzq.utils.release.StringUtilRK;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.task.Comment;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import qgg.activiti.service.HistoryHelperService;
import qgg.activiti.util.MyActivitiUtils;
import qgg.activiti.vo.TaskHistoricVO;
import qgg.activiti.vo.TaskVO;

@Service
public class HistoryHelperServiceImp implements HistoryHelperService {

	@Resource
	private HistoryService historyService;
	@Resource
	private TaskService taskService;

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TaskVO> queryAssigneeHistoryTasks(String username) {
		List<TaskVO> taskvos = new LinkedList<TaskVO>();
		List<HistoricTaskInstance> historicInstances = historyService.createHistoricTaskInstanceQuery()
				.taskAssignee(username).orderByTaskCreateTime().desc().finished().list();
		// An assignee with no finished tasks gets null, not an empty list, unlike the two other
		// queries, which return an empty list.
		if (CollectionUtils.isEmpty(historicInstances)) {
			return null;
		}
		for (HistoricTaskInstance histask : historicInstances) {
			// One process-instance query plus five variable queries run per task, so ten finished
			// tasks cost sixty extra history queries.
			HistoricProcessInstance pi = historyService.createHistoricProcessInstanceQuery()
					.processInstanceId(histask.getProcessInstanceId()).singleResult();
			// 读取流程的业务标题、业务描述、业务备注信息及业务参考字段
			String pititle = (String) getHistoricVariableValue(pi.getId(), MyActivitiUtils.PI_TITLE);
			String piremark = (String) getHistoricVariableValue(pi.getId(), MyActivitiUtils.PI_REMARK);
			String pidesc = (String) getHistoricVariableValue(pi.getId(), MyActivitiUtils.PI_DESC);
			String piref1 = (String) getHistoricVariableValue(pi.getId(), MyActivitiUtils.PI_REF1);
			String piref2 = (String) getHistoricVariableValue(pi.getId(), MyActivitiUtils.PI_REF2);
			// Fields this history record has no source for are passed as null.
			TaskVO taskvo = new TaskVO(histask.getId(), histask.getDueDate(), histask.getAssignee(),
					histask.getCreateTime(), null, null, histask.getExecutionId(), histask.getFormKey(),
					histask.getName(), histask.getOwner(), histask.getProcessInstanceId(),
					histask.getProcessDefinitionId(), pi.getProcessDefinitionKey(), pi.getBusinessKey(), null, null,
					pititle, pidesc, piremark, piref1, piref2);
			taskvos.add(taskvo);
		}
		return taskvos;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TaskHistoricVO> queryHistoricTaskByProcessInstanceId(String processInstanceId) {
		List<TaskHistoricVO> historyvos = new LinkedList<TaskHistoricVO>();
		// A null or blank id returns an empty list without querying.
		if (processInstanceId == null || processInstanceId.trim().length() == 0) {
			return historyvos;
		}
		// 查询历史流程
		HistoricProcessInstance historyProcessInstance = historyService.createHistoricProcessInstanceQuery()
				.processInstanceId(processInstanceId).singleResult();
		
		// Ascending creation time keeps the tasks in the order they were reached.
		List<HistoricTaskInstance> historyTaskInstances = historyService.createHistoricTaskInstanceQuery()
				.processInstanceId(processInstanceId).orderByTaskCreateTime().asc().list();
		taskConvert(historyTaskInstances, historyProcessInstance, historyvos);
		return historyvos;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TaskHistoricVO> queryHistoricTaskByBusinessKey(String businessKey) {
		List<TaskHistoricVO> historyvos = new LinkedList<TaskHistoricVO>();
		if (businessKey == null || businessKey.trim().length() == 0) {
			return historyvos;
		}
		List<HistoricTaskInstance> historyTaskInstances = historyService.createHistoricTaskInstanceQuery()
				.processInstanceBusinessKey(businessKey).orderByTaskCreateTime().asc().list();
		// Returning here means a key with no tasks never reaches the process lookup below.
		if (historyTaskInstances == null || historyTaskInstances.size() == 0) {
			return historyvos;
		} 
		
		// 查询历史流程
		HistoricProcessInstance historyProcessInstance = historyService.createHistoricProcessInstanceQuery()
				.processInstanceBusinessKey(businessKey).singleResult();
		// That single instance supplies the definition key and business key for every row;
		// Activiti's singleResult throws if more than one historic instance shares the business
		// key.
		taskConvert(historyTaskInstances, historyProcessInstance, historyvos);
		return historyvos;
	}

	/**
	 * Returns the value stored in history for the named variable of the instance, or null when the
	 * instance never had it.
	 */
	private Object getHistoricVariableValue(String hisprocessInstanceId, String variableName) {
		HistoricVariableInstance hvi = historyService.createHistoricVariableInstanceQuery()
				.processInstanceId(hisprocessInstanceId).variableName(variableName).singleResult();
		if (hvi == null) {
			return null;
		}
		return hvi.getValue();
	}
	
	private void taskConvert(List<HistoricTaskInstance> historyTaskInstances,
			HistoricProcessInstance historyProcessInstance, List<TaskHistoricVO> historyvos) {
		for (HistoricTaskInstance historyTask : historyTaskInstances) {
			// Each comment is followed by a separator, so comments ok and done give "ok; done; ";
			// a task without comments gets an empty string.
			List<Comment> comments = taskService.getTaskComments(historyTask.getId());
			StringBuilder sbcomments = new StringBuilder();
			if (comments != null && comments.size() > 0) {
				for (Comment comment : comments) {
					sbcomments.append(comment.getFullMessage()).append("; ");
				}
			}
			// Times go through StringUtilRK.formatTime; definition key and business key come from
			// the shared process instance, not from the task.
			TaskHistoricVO taskhistoryvo = new TaskHistoricVO(historyTask.getId(), historyTask.getName(),
					StringUtilRK.formatTime(historyTask.getStartTime()),
					StringUtilRK.formatTime(historyTask.getEndTime()), historyTask.getOwner(),
					historyTask.getAssignee(), historyProcessInstance.getProcessDefinitionKey(),
					historyTask.getProcessInstanceId(), historyTask.getExecutionId(),
					historyProcessInstance.getBusinessKey(), historyTask.getFormKey(),
					sbcomments.toString());
			historyvos.add(taskhistoryvo);
		}
	}
}
