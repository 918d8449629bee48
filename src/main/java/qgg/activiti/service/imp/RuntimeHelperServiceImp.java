/*
 * Starts, inspects and removes running process instances through Activiti's runtime service,
 * finding them by business key or instance id. The two start methods copy five business fields
 * into the start variables under the MyActivitiUtils keys, which the history service reads back
 * later, and set the engine's authenticated user around the start call so the initiator is
 * recorded. The diagram method combines the deployed BPMN model with the active activities of
 * every execution to render a highlighted PNG. Each public method runs in a required transaction.
 */
package qgg.activiti.service.imp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.IdentityService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.image.impl.DefaultProcessDiagramGenerator;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;

import qgg.activiti.service.RuntimeHelperService;
import qgg.activiti.util.MyActivitiUtils;

@Service
public class RuntimeHelperServiceImp implements RuntimeHelperService {

	@Resource
	private RuntimeService runtimeService;
	@Resource
	private IdentityService identityService;
	@Resource
	private RepositoryService repositoryService;

	

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteProcessInstanceByBusinessKey(String businessKey, String deleteReason) {
		// Nothing happens when no running instance has the key; singleResult throws if more than
		// one does.
		ProcessInstance instance = runtimeService.createProcessInstanceQuery()
				.processInstanceBusinessKey(businessKey).singleResult();
		if (instance != null) {
			runtimeService.deleteProcessInstance(instance.getId(), deleteReason);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public ProcessInstance getProcessInstanceByBusinessKey(String businessKey) {
		// Returns null when no running instance has the key.
		return runtimeService.createProcessInstanceQuery()
				.processInstanceBusinessKey(businessKey).singleResult();
	}
	
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void startProcessInstanceByKey(String processDefinitionKey, String businessKey,
			Map<String, Object> variables, String initiator ,String title,String desc,String remark,String ref1,String ref2) {
		// Only this start path defaults a blank title; the by-id start stores the title as given.
		if(StringUtils.isBlank(title)){
			title ="我的任务";
		}
		// Activiti keeps the authenticated user per thread, so it is set just before the start and
		// cleared in finally even if starting fails, keeping it from carrying over to later work
		// on this thread.
		identityService.setAuthenticatedUserId(initiator);
		if(variables==null){
			variables=new HashMap<String,Object>(3);
		}
		// When the caller passes a map, the five entries are written into it, replacing any values
		// already under those keys.
		variables.put(MyActivitiUtils.PI_TITLE, title);
		variables.put(MyActivitiUtils.PI_DESC, desc);
		variables.put(MyActivitiUtils.PI_REMARK, remark);
		variables.put(MyActivitiUtils.PI_REF1, ref1);
		variables.put(MyActivitiUtils.PI_REF2, ref2);
		try {
			runtimeService.startProcessInstanceByKey(processDefinitionKey, businessKey, variables);
		} finally {
			identityService.setAuthenticatedUserId(null);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void startProcessInstanceById(String processDefinitionId, String businessKey,
			Map<String, Object> variables, String initiator,String title,String desc,String remark,String ref1,String ref2) {
		if(variables==null){
			variables=new HashMap<String,Object>(3);
		}
		variables.put(MyActivitiUtils.PI_TITLE, title);
		variables.put(MyActivitiUtils.PI_DESC, desc);
		variables.put(MyActivitiUtils.PI_REMARK, remark);
		variables.put(MyActivitiUtils.PI_REF1, ref1);
		variables.put(MyActivitiUtils.PI_REF2, ref2);
		identityService.setAuthenticatedUserId(initiator);
		try {
			runtimeService.startProcessInstanceById(processDefinitionId, businessKey, variables);
		} finally {
			identityService.setAuthenticatedUserId(null);
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void setProcessInstanceVariable(String businessKey, String varkey, Object varvalue) {
		// Every execution carrying this business key receives the variable; with no running
		// executions the call does nothing.
		List<Execution> executions = runtimeService.createExecutionQuery()
				.processInstanceBusinessKey(businessKey).list();

		if (executions != null && executions.size() > 0) {
			for (Execution execution : executions) {
				runtimeService.setVariable(execution.getId(), varkey, varvalue);
			}
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public byte[] viewDgrmPngDymainc(String processInstanceId) {
		if (processInstanceId == null || processInstanceId.trim().length() == 0) {
			return null;
		}
		ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
				.processInstanceId(processInstanceId).singleResult();
		List<Execution> executions = runtimeService.createExecutionQuery()
				.processInstanceId(processInstanceId).list();
		// A finished or unknown instance has no executions and yields null.
		if (executions == null || executions.isEmpty()) {
			return null;
		}
		BpmnModel bpmnModel = repositoryService.getBpmnModel(processInstance.getProcessDefinitionId());
		List<String> activitiesIds = new ArrayList<String>(5);
		for (Execution execution : executions) {
			// Active activity ids from every execution are merged, duplicates included, and drawn
			// highlighted on the model.
			activitiesIds.addAll(runtimeService.getActiveActivityIds(execution.getId()));
		}
		InputStream dynamicPng = new DefaultProcessDiagramGenerator().generateDiagram(bpmnModel, "png",
				activitiesIds);

		try {
			return FileCopyUtils.copyToByteArray(dynamicPng);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (dynamicPng != null) {
				try {
					dynamicPng.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
