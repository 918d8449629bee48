/*
 * Drives the deployment upload endpoint through MockMvc and checks the results against the
 * engine's repository. An uploaded zip becomes a deployment with the sent name and category, its
 * diagram is served as PNG, and the helper lists task and activity names. A non-zip upload is
 * refused and deploys nothing.
 */
package qgg.activiti;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.repository.ProcessDefinition;
import org.junit.Test;

public class RepositoryTest extends AbstractActivitiTest {

	@Resource
	private RepositoryService repositoryService;

	/** 以 multipart/form-data 上传, 由应用的 multipartResolver 解析 */
	private void upload(String filename, byte[] file, String deployName) throws Exception {
		// Builds the multipart body by hand with the boundary qgg: two text parts and the file
		// part, each opened by --qgg and CRLF, and the whole closed by --qgg--. All text is UTF-8
		// so the Chinese values arrive intact.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--qgg\r\nContent-Disposition: form-data; name=\"category\"\r\n\r\n人事\r\n"
				+ "--qgg\r\nContent-Disposition: form-data; name=\"deployName\"\r\n\r\n" + deployName + "\r\n"
				+ "--qgg\r\nContent-Disposition: form-data; name=\"processdefZip\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(UTF_8));
		body.write(file);
		body.write("\r\n--qgg--\r\n".getBytes(UTF_8));
		mvc.perform(post("/actrepo/uploaddef").contentType("multipart/form-data; boundary=qgg")
				.content(body.toByteArray())).andExpect(status().isOk());
	}

	@Test
	public void uploadDeploysZipAndShowsDiagram() throws Exception {
		upload("leave.zip", leaveZip(), "请假上传");
		// singleResult requires this deployment name to be unique in the database.
		Deployment deployment = repositoryService.createDeploymentQuery().deploymentName("请假上传").singleResult();
		assertEquals("人事", deployment.getCategory());
		ProcessDefinition pd = repositoryService.createProcessDefinitionQuery()
				.deploymentId(deployment.getId()).singleResult();

		byte[] png = mvc.perform(get("/actrepo/digam/" + pd.getId())).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsByteArray();
		assertTrue(isPng(png));

		assertEquals(Arrays.asList("申请", "审批", "修改"), repositoryHelperService.queryAllUserTaskNames(pd.getId()));
		// There are five activities in all; the last two have no name and appear as the text null.
		assertEquals(Arrays.asList("申请", "审批", "修改", "null", "null"),
				repositoryHelperService.queryAllActivityNames(pd.getId()));
	}

	@Test
	public void uploadRefusesWhatIsNotZip() throws Exception {
		for (String filename : new String[] { "leave.bpmn20.xml", "empty.zip" }) {
			// Two refusals are checked: a real zip sent under a non-zip file name, and an empty
			// body sent under a .zip name.
			byte[] file = filename.endsWith("zip") ? new byte[0] : leaveZip();
			// The endpoint's exception reaches the test wrapped, so its message is read from the
			// cause.
			Exception e = assertThrows(Exception.class, () -> upload(filename, file, "拒绝上传"));
			assertEquals("请确保上传zip压缩文件", e.getCause().getMessage());
		}
		// Neither refused upload may leave a deployment behind.
		assertEquals(0, repositoryService.createDeploymentQuery().deploymentName("拒绝上传").count());
	}
}
