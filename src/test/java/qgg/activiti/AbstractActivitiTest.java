/*
 * Base for the integration tests. It runs each test class in the same Spring web context as the
 * application and builds a MockMvc over that context before each test. It also offers helpers that
 * zip the leave BPMN resource, deploy it through RepositoryHelperService, and recognise PNG
 * output.
 */
package qgg.activiti;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.activiti.engine.repository.ProcessDefinition;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.context.WebApplicationContext;

import qgg.activiti.service.RepositoryHelperService;

/**
 * 测试基类: 加载与web应用相同的Spring配置
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AbstractActivitiTest {

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	protected RepositoryHelperService repositoryHelperService;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		// Rebuilt before every test, so requests go through the application's real controllers.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	/** 把测试流程 leave.bpmn20.xml 打成zip压缩包 */
	protected static byte[] leaveZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The zip holds a single entry with the BPMN resource. close must run before toByteArray,
		// so that the archive's closing records are written.
		zip.putNextEntry(new ZipEntry("leave.bpmn20.xml"));
		zip.write(FileCopyUtils.copyToByteArray(AbstractActivitiTest.class.getResourceAsStream("/leave.bpmn20.xml")));
		zip.close();
		return bytes.toByteArray();
	}

	/** 部署测试流程, 返回其流程定义 */
	protected ProcessDefinition deployLeave() throws IOException {
		return repositoryHelperService.deployProcessDefinition(new ByteArrayInputStream(leaveZip()), "人事", "请假");
	}

	/** PNG图像的文件头 */
	protected static boolean isPng(byte[] img) {
		// A PNG starts with an eight-byte signature whose bytes 1 to 3 are the letters PNG. Null
		// or too-short input gives false.
		return img != null && img.length > 8 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
	}
}
