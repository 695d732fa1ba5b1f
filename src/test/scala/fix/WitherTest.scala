package fix

import java.nio.file.{Files, Paths}
import java.util.Arrays.asList

import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.Test
import scalafix.interfaces.Scalafix

class WitherTest {

  // Runs the rule by its name through Scalafix's own entry point, as its host does, on the input
  // that the test build compiled with SemanticDB, and compares the result with the expected
  // source (which the test build compiles too).
  @Test def addsWithers(): Unit = {
    val root = Paths.get(System.getProperty("user.dir"))
    val scalaLibrary = Paths.get(classOf[Option[_]].getProtectionDomain.getCodeSource.getLocation.toURI)
    val evaluation = Scalafix.classloadInstance(getClass.getClassLoader).newArguments()
      .withRules(asList("Wither"))
      .withPaths(asList(root.resolve("src/test/scala/input/Input.scala")))
      .withSourceroot(root)
      .withClasspath(asList(root.resolve("target/test-classes"), scalaLibrary))
      .evaluate()
    assertTrue(evaluation.getErrorMessage.orElse(""), evaluation.isSuccessful)
    val file = evaluation.getFileEvaluations.head
    val expected = new String(Files.readAllBytes(root.resolve("src/test/scala/output/Input.scala")), "UTF-8")
    assertEquals(file.getErrorMessage.orElse(""), expected.replace("package output", "package input"),
      file.previewPatches.orElse(""))
  }
}
