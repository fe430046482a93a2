package zzscratch;
import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class EnvProbeTest {
  @Test public void probe() {
    System.out.println("EXT=" + Environment.getExternalStorageDirectory());
    System.out.println("PUB=" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    System.out.println("FILES=" + RuntimeEnvironment.getApplication().getExternalFilesDir(null));
  }
}
