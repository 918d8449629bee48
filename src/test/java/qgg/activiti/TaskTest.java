/*
 * Runs the leave process end to end, both through the services and through the /acttask/submit
 * endpoint. The apply task goes to the initiator with the flows 同意 and 驳回. 同意 leads to an approval
 * task offered to the checker as a candidate, and 驳回 leads to a revision task. The process is
 * deployed again before each test, and each test uses its own business keys, because lookups by
 * key expect a single match. The tests cover task lists and counts, permission and flow checks on
 * submit, form data as variables, comments and times in history, and diagrams.
 */
package qgg.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.junit.Before;
import org.junit.Test;

import qgg.activiti.service.HistoryHelperService;
import qgg.activiti.service.RuntimeHelperService;
import qgg.activiti.service.TaskHelperService;
import qgg.activiti.service.WorkFlowService;
import qgg.activiti.vo.TaskHistoricVO;
import qgg.activiti.vo.TaskVO;

public class TaskTest extends AbstractActivitiTest {

	@Resource
	private RuntimeService runtimeService;
	@Resource
	private TaskService taskService;
	@Resource
	private RuntimeHelperService runtimeHelperService;
	@Resource
	private TaskHelperService taskHelperService;
	@Resource
	private HistoryHelperService historyHelperService;
	@Resource
	private WorkFlowService workFlowService;

	@Before
	public void deploy() throws Exception {
		deployLeave();
	}

	/** 由 initiator 发起请假, checker 为审批候选人, 返回申请任务 */
	private Task start(String businessKey, String initiator, String checker) {
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("checker", checker);
		runtimeHelperService.startProcessInstanceByKey("leave", businessKey, variables, initiator, "请假",
				"描述", "备注", "r1", "r2");
		return taskService.createTaskQuery().processInstanceBusinessKey(businessKey).singleResult();
	}

	private void submit(String taskId, String comment, String outgoing, String userName, String formDatas)
			throws Exception {
		// An empty string for the flow or the form data means none, because the service only acts
		// on non-blank values.
		mvc.perform(post("/acttask/submit").param("taskId", taskId).param("comment", comment)
				.param("outgoingTransitionName", outgoing).param("userName", userName)
				.param("formDatas", formDatas)).andExpect(status().isOk());
	}

	@Test
	public void assigneeAndCandidateTasks() throws Exception {
		Task apply = start("task-query", "qian", "zhou");
		// The apply task is assigned to the initiator at once, so it counts.
		assertEquals(1, taskHelperService.getTaskCount("qian"));
		List<TaskVO> mine = taskHelperService.queryAssigneeTasks("qian");
		assertEquals(1, mine.size());
		TaskVO vo = mine.get(0);
		assertEquals(apply.getId(), vo.getId());
		assertEquals("task-query", vo.getBusinessKey());
		assertEquals("请假", vo.getTitle());
		assertEquals("r2", vo.getRef2());
		assertEquals("leave", vo.getProcessDefinitionKey());
		assertEquals("请假", vo.getProcessDefinitionName());
		assertEquals(Boolean.FALSE, vo.getSuspended());
		assertEquals(Arrays.asList("同意", "驳回"), vo.getOutgoings());
		// No approval task exists yet, so the candidate sees nothing.
		assertTrue(taskHelperService.queryCandidateTaskByCurrentUser("zhou").isEmpty());

		// 同意后 审批任务 只给候选人; 候选人不填流向提交, 由流程自行流转
		taskHelperService.sumbitTask(apply.getId(), null, "同意", "qian");
		List<TaskVO> candidate = taskHelperService.queryCandidateTaskByCurrentUser("zhou");
		assertEquals(1, candidate.size());
		assertEquals("审批", candidate.get(0).getName());
		assertEquals("请假", candidate.get(0).getTitle());
		assertEquals(0, taskHelperService.getTaskCount("qian"));
		// With an empty flow name the engine picks the path, which here ends the instance.
		submit(candidate.get(0).getId(), "准了", "", "zhou", "");
		assertNull(runtimeHelperService.getProcessInstanceByBusinessKey("task-query"));
		// zhou completed only one task, so the first entry is the approval.
		TaskVO done = historyHelperService.queryAssigneeHistoryTasks("zhou").get(0);
		assertEquals("审批", done.getName());
		assertEquals("task-query", done.getBusinessKey());
		assertEquals("描述", done.getDesc());
		assertEquals("备注", done.getRemark());
		assertEquals("r1", done.getRef1());
	}

	@Test
	public void submitTakesOnlyTheNamedFlow() throws Exception {
		Task apply = start("task-submit", "wu", "zheng");
		// An unknown flow name fails before anything is written, and the message names the missing
		// flow.
		Exception e = assertThrows(Exception.class, () -> submit(apply.getId(), "意见", "不存在", "wu", ""));
		assertTrue(e.getCause().getMessage().contains("不存在"));
		// 既非办理人也非候选人, 不能提交
		assertThrows(Exception.class, () -> submit(apply.getId(), "代办", "同意", "zheng", ""));
		// Both refused submits stop before the claim and the comment, so the task stays with wu
		// and has no comment.
		assertEquals(1, taskHelperService.getTaskCount("wu"));
		assertTrue(historyHelperService.queryHistoricTaskByBusinessKey("task-submit").get(0).getComments().isEmpty());

		// Rejecting with the form data {"days":3} stores days as the number 3 and opens the
		// revision task.
		submit(apply.getId(), "有事", "驳回", "wu", "{\"days\":3}");
		List<Task> open = taskService.createTaskQuery().processInstanceId(apply.getProcessInstanceId()).list();
		assertEquals(1, open.size());
		assertEquals("修改", open.get(0).getName());
		assertEquals(3, runtimeService.getVariable(apply.getProcessInstanceId(), "days"));

		// 历史任务按创建顺序, 附审核意见及起止时间
		List<TaskHistoricVO> history = historyHelperService.queryHistoricTaskByProcessInstanceId(apply
				.getProcessInstanceId());
		assertEquals(2, history.size());
		assertEquals("申请", history.get(0).getName());
		// Each comment is followed by "; ", so a single comment gives "有事; ".
		assertEquals("有事; ", history.get(0).getComments());
		assertNotNull(history.get(0).getEndTime());
		assertTrue(history.get(0).getStartTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("修改", history.get(1).getName());
		// The open revision task has no end time yet.
		assertNull(history.get(1).getEndTime());
		assertEquals("task-submit", historyHelperService.queryHistoricTaskByBusinessKey("task-submit").get(1)
				.getBusinessKey());
		// A blank key or id gives an empty list, not an error.
		assertTrue(historyHelperService.queryHistoricTaskByBusinessKey(" ").isEmpty());
		assertTrue(historyHelperService.queryHistoricTaskByProcessInstanceId("").isEmpty());

		assertTrue(isPng(workFlowService.viewDigramByProcessInstanceId(apply.getProcessInstanceId())));
		assertTrue(isPng(workFlowService.viewDigramByBusinessKey("task-submit")));
		// An unknown business key gives null rather than an image.
		assertNull(workFlowService.viewDigramByBusinessKey("没有"));
	}
}
