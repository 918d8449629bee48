/*
 * Returns a process instance's diagram as PNG bytes, either by instance id or by business key, by
 * delegating to RuntimeHelperService. The business-key form looks up the instance first.
 */
package qgg.activiti.service.imp;

import javax.annotation.Resource;

import org.activiti.engine.runtime.ProcessInstance;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import qgg.activiti.service.RuntimeHelperService;
import qgg.activiti.service.WorkFlowService;

@Service
public class WorkFlowServiceImp implements WorkFlowService {

	@Resource
	private RuntimeHelperService runtimeHelperService;

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public byte[] viewDigramByProcessInstanceId(String processInstanceId) {
		return runtimeHelperService.viewDgrmPngDymainc(processInstanceId);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public byte[] viewDigramByBusinessKey(String businessKey) {
		ProcessInstance instance = runtimeHelperService.getProcessInstanceByBusinessKey(businessKey);
		// When no instance is found for the key, the result is null instead of a diagram.
		if (instance == null) {
			return null;
		}
		return runtimeHelperService.viewDgrmPngDymainc(instance.getId());
	}
}
