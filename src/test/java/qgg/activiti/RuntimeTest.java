/*
 * Covers RuntimeHelperService. Starting by key or by definition id stores the initiator and the
 * five business fields as process variables, beside any caller variables. A variable can be set by
 * business key, the diagram is drawn for a running instance, and deleting by business key removes
 * the instance.
 */
package qgg.activiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.junit.Test;

import qgg.activiti.service.RuntimeHelperService;
import qgg.activiti.util.MyActivitiUtils;

public class RuntimeTest extends AbstractActivitiTest {

	@Resource
	private RuntimeService runtimeService;
	@Resource
	private RuntimeHelperService runtimeHelperService;

	@Test
	public void startByKeyAndByIdStoreBusinessFields() throws Exception {
		ProcessDefinition pd = deployLeave();
		// The arguments after the variables are initiator, title, description, remark, ref1 and
		// ref2. The blank title is stored as 我的任务, the default this test expects.
		runtimeHelperService.startProcessInstanceByKey("leave", "rt-key", null, "wang", " ", "描述", "备注", "r1",
				"r2");
		ProcessInstance byKey = runtimeHelperService.getProcessInstanceByBusinessKey("rt-key");
		Map<String, Object> vars = runtimeService.getVariables(byKey.getId());
		assertEquals("我的任务", vars.get(MyActivitiUtils.PI_TITLE));
		assertEquals("描述", vars.get(MyActivitiUtils.PI_DESC));
		assertEquals("备注", vars.get(MyActivitiUtils.PI_REMARK));
		assertEquals("r1", vars.get(MyActivitiUtils.PI_REF1));
		assertEquals("r2", vars.get(MyActivitiUtils.PI_REF2));
		assertEquals("wang", vars.get("initiator"));

		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("checker", "li");
		// Starting by id ties the instance to the given definition, and the caller's checker
		// variable is stored beside the business fields.
		runtimeHelperService.startProcessInstanceById(pd.getId(), "rt-id", variables, "zhao", "请假三天", null, null,
				null, null);
		ProcessInstance byId = runtimeHelperService.getProcessInstanceByBusinessKey("rt-id");
		assertEquals(pd.getId(), byId.getProcessDefinitionId());
		assertEquals("请假三天", runtimeService.getVariable(byId.getId(), MyActivitiUtils.PI_TITLE));
		assertEquals("li", runtimeService.getVariable(byId.getId(), "checker"));
		assertEquals("zhao", runtimeService.getVariable(byId.getId(), "initiator"));
	}

	@Test
	public void setVariableDrawAndDelete() throws Exception {
		deployLeave();
		runtimeHelperService.startProcessInstanceByKey("leave", "rt-del", null, "sun", "标题", null, null, null,
				null);
		ProcessInstance pi = runtimeHelperService.getProcessInstanceByBusinessKey("rt-del");
		// The variable is set by business key and read back by instance id; the Integer 5 comes
		// back unchanged.
		runtimeHelperService.setProcessInstanceVariable("rt-del", "days", 5);
		assertEquals(5, runtimeService.getVariable(pi.getId(), "days"));

		assertTrue(isPng(runtimeHelperService.viewDgrmPngDymainc(pi.getId())));
		// A blank instance id gives null rather than an image.
		assertNull(runtimeHelperService.viewDgrmPngDymainc(" "));

		// After deletion, the lookup by business key finds nothing.
		runtimeHelperService.deleteProcessInstanceByBusinessKey("rt-del", "撤销");
		assertNull(runtimeHelperService.getProcessInstanceByBusinessKey("rt-del"));
	}
}
