// Maven puts no Android archive on a class path: unpack each AAR dependency into target/aars (its
// classes.jar for the class paths, its res/ and manifest for build/aapt.sh) and let the project's
// AAR artifacts stand for their classes.jar from here on.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
def aars = new File(project.build.directory, 'aars')
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(aars, "${aar.groupId}.${aar.artifactId}")
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists() || classes.lastModified() < aar.file.lastModified()) {
        ant.unzip(src: aar.file, dest: dir, overwrite: true)
    }
    aar.file = classes
    aar.artifactHandler = handler
}
