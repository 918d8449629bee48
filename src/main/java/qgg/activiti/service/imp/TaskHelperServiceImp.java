/*
 * Wraps the Activiti task, runtime, repository and identity services to list a user's tasks, count
 * them, read a task's outgoing flow names and complete a task. The list queries return engine
 * tasks that taskConvert turns into TaskVO objects, adding the business fields held in each task's
 * process instance variables and the outgoing names found through findTaskActivity. sumbitTask
 * checks the user against the task, validates the requested flow, then claims, comments, parses
 * form variables and completes, in that order. Every public method runs with REQUIRED propagation,
 * joining a caller's transaction or opening one.
 */
package qgg.activiti.service.imp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.IdentityService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.PvmTransition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import qgg.activiti.service.TaskHelperService;
import qgg.activiti.util.MyActivitiUtils;
import qgg.activiti.vo.TaskVO;

@Service
public class TaskHelperServiceImp implements TaskHelperService {

	@Resource
	private TaskService taskService;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private IdentityService identityService;

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TaskVO> queryAssigneeTasks(String username) {
		// Only tasks assigned to the user, newest first. Tasks where the user is merely a
		// candidate come from queryCandidateTaskByCurrentUser.
		return taskConvert(taskService.createTaskQuery().taskAssignee(username).orderByTaskCreateTime().desc()
				.list());
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<TaskVO> queryCandidateTaskByCurrentUser(String username) {
		return taskConvert(taskService.createTaskQuery().taskCandidateUser(username).orderByTaskCreateTime()
				.desc().list());
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public long getTaskCount(String username) {
		// Counts assigned tasks only, so candidate tasks never raise this number.
		return taskService.createTaskQuery().taskAssignee(username).count();
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> queryOutgoingByUserTask(String taskId) {
		// The id must name an existing task, because singleResult gives null for an unknown id and
		// the overload below reads fields of the task it receives.
		return queryOutgoingByUserTask(taskService.createTaskQuery().taskId(taskId).singleResult());
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<String> queryOutgoingByUserTask(Task task) {
		List<String> outgoings = new LinkedList<String>();
		// Names come from each transition's "name" property in the activity's own order, and an
		// unnamed flow adds null. For the leave apply task this gives 同意, then 驳回.
		for (PvmTransition transition : findTaskActivity(task).getOutgoingTransitions()) {
			outgoings.add((String) transition.getProperty("name"));
		}
		return outgoings;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void sumbitTask(String taskId, String comment, String outgoingTransitionName, String username) {
		sumbitTask(taskId, comment, outgoingTransitionName, username, null);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void sumbitTask(String taskId, String comment, String outgoingTransitionName, String username,
			String jsonDatas) {
		// One query both finds the task and checks that the user is its assignee or a candidate,
		// so an outsider gets the same error as a wrong id.
		Task task = taskService.createTaskQuery().taskId(taskId).taskCandidateOrAssigned(username).singleResult();
		if (task == null) {
			throw new ActivitiException("用户[" + username + "]不是任务[" + taskId + "]的办理人或候选人");
		}
		// The flow name is checked before anything is written, so a bad name leaves the task
		// unclaimed and without a comment.
		ActivityImpl activity = findTaskActivity(task);
		PvmTransition outgoing = null;
		// A blank name selects no flow, and the process definition then chooses the path. If
		// several flows share the name, the last one in the list wins.
		if (StringUtils.isNotBlank(outgoingTransitionName)) {
			for (PvmTransition transition : activity.getOutgoingTransitions()) {
				if (outgoingTransitionName.equals(transition.getProperty("name"))) {
					outgoing = transition;
				}
			}
			if (outgoing == null) {
				throw new ActivitiException("任务[" + task.getName() + "]不存在流向: " + outgoingTransitionName);
			}
		}
		// A task reached through candidacy is claimed by the submitter before completion. An
		// existing assignee is kept.
		if (task.getAssignee() == null) {
			taskService.setAssignee(taskId, username);
		}
		if (StringUtils.isNotBlank(comment)) {
			// addComment takes its author from the identity service's authenticated user, so the
			// user is set just for this call and reset in finally, even if the call throws.
			identityService.setAuthenticatedUserId(username);
			try {
				taskService.addComment(taskId, task.getProcessInstanceId(), comment);
			} finally {
				identityService.setAuthenticatedUserId(null);
			}
		}
		Map<String, Object> variables = null;
		if (StringUtils.isNotBlank(jsonDatas)) {
			try {
				// The JSON must be an object, and each key becomes a process variable; for
				// example, {"days":3} stores days as the number 3. A parse failure is rethrown
				// unchecked.
				variables = new ObjectMapper().readValue(jsonDatas, new TypeReference<Map<String, Object>>() {
				});
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		if (outgoing == null) {
			taskService.complete(taskId, variables);
			return;
		}
		// 完成任务时只保留指定的流出线路, 之后恢复流程定义原有的线路
		synchronized (activity) {
			List<PvmTransition> transitions = activity.getOutgoingTransitions();
			List<PvmTransition> originals = new ArrayList<PvmTransition>(transitions);
			transitions.clear();
			transitions.add(outgoing);
			try {
				taskService.complete(taskId, variables);
			} finally {
				transitions.clear();
				transitions.addAll(originals);
			}
		}
	}

	/**
	 * The cast exposes the parsed activity graph, and the task definition key is the activity's id
	 * within that graph.
	 */
	private ActivityImpl findTaskActivity(Task task) {
		ProcessDefinitionEntity processDefinitionEntity = (ProcessDefinitionEntity) repositoryService
				.getProcessDefinition(task.getProcessDefinitionId());
		return processDefinitionEntity.findActivity(task.getTaskDefinitionKey());
	}

	/**
	 * Each task costs one process instance query that loads all instance variables, plus an
	 * outgoing-flow lookup.
	 */
	private List<TaskVO> taskConvert(List<Task> tasks) {
		List<TaskVO> taskvos = new LinkedList<TaskVO>();
		for (Task task : tasks) {
			ProcessInstance pi = runtimeService.createProcessInstanceQuery()
					.processInstanceId(task.getProcessInstanceId()).includeProcessVariables().singleResult();
			// 读取流程的业务标题、业务描述、业务备注信息及业务参考字段
			Map<String, Object> pivars = pi.getProcessVariables();
			String delegationState = task.getDelegationState() == null ? null : task.getDelegationState().name();
			// Business fields are cast to String from the variables named in MyActivitiUtils, and
			// an absent variable gives null.
			TaskVO taskvo = new TaskVO(task.getId(), task.getDueDate(), task.getAssignee(), task.getCreateTime(),
					delegationState, task.isSuspended(), task.getExecutionId(), task.getFormKey(), task.getName(),
					task.getOwner(), task.getProcessInstanceId(), task.getProcessDefinitionId(),
					pi.getProcessDefinitionKey(), pi.getBusinessKey(), queryOutgoingByUserTask(task),
					pi.getProcessDefinitionName(), (String) pivars.get(MyActivitiUtils.PI_TITLE),
					(String) pivars.get(MyActivitiUtils.PI_DESC), (String) pivars.get(MyActivitiUtils.PI_REMARK),
					(String) pivars.get(MyActivitiUtils.PI_REF1), (String) pivars.get(MyActivitiUtils.PI_REF2));
			taskvos.add(taskvo);
		}
		return taskvos;
	}
}
