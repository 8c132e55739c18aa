package com.lannetia.app.project;

/*synthetic*/ class ProjectObjectList$1 {
}
