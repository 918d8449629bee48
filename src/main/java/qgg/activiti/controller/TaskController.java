/*
 * Maps one POST endpoint under acttask that passes the task id, comment, chosen outgoing
 * transition, user name and raw form data straight to the task helper service's five-argument
 * submit; the response body is empty.
 */
package qgg.activiti.controller;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import qgg.activiti.service.TaskHelperService;

/**
 * 任务控制器
 * 
 */
@Controller
@RequestMapping("acttask")
public class TaskController {

	@Resource
	private TaskHelperService taskHelperSrc;

	/**
	 * 提交任务
	 * 
	 * @param taskId
	 *            任务ID
	 * @param comment
	 *            审核意见
	 * @param outgoingTransitionName
	 *            提交变迁名称
	 * @param userName
	 *            用户名称
	 */
	@RequestMapping(value = "submit", method = RequestMethod.POST)
	@ResponseBody
	public void submit(String taskId, String comment, String outgoingTransitionName, String userName,
			String formDatas) {
		taskHelperSrc.sumbitTask(taskId, comment, outgoingTransitionName, userName, formDatas);
	}

}
